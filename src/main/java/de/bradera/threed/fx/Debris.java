/*
 * Reuses the GroundHitSmoke particle behaviour with a debris image; the GroundHitSmoke constructor
 * calls loadTexture before it builds any particle appearance, so the swap applies to every
 * particle.
 */
package de.bradera.threed.fx;

import com.sun.j3d.utils.image.TextureLoader;

import javax.media.j3d.Texture;

public class Debris extends GroundHitSmoke {

  private static Texture sTexDebris = null;

  public Debris(Effects parent) {
    super(parent);
  }

  protected void loadTexture() {
    if (null == sTexDebris) {
      TextureLoader tl = new TextureLoader(getEffects().getURLProvider().createURL("debris.png"), null);
      sTexDebris = tl.getTexture();
    }

    this.mTexture = sTexDebris;

  }
}
