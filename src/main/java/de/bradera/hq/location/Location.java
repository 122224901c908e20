/*
 * Describes a tracked object known by its identity, with a position matrix, four motion vectors
 * and a time stamp. Changes are bracketed by three steps: startUpdate with a context, then
 * setters, then finishUpdate with a time stamp. Each value has a getter that returns a copy and
 * one that fills the caller's object.
 */
package de.bradera.hq.location;

import de.bradera.hq.identity.Identifyable;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public interface Location extends Identifyable, LocationConstants {
    public long getTimeStamp();

    public void startUpdate(Object ctx);

    public void finishUpdate(long tStp);

    public Matrix4f getPosition();

    public void getPosition(Matrix4f m);

    public void setPosition(Matrix4f m);

    public Vector3f getVelocity();

    public void getVelocity(Vector3f v);

    public void setVelocity(Vector3f v);

    public void getSpin(Vector3f v);

    public Vector3f getSpin();

    public void setSpin(Vector3f v);

    public void setAcceleration(Vector3f v);

    public Vector3f getAcceleration();

    public void getAcceleration(Vector3f v);

    public void setTurn(Vector3f v);

    public Vector3f getTurn();

    public void getTurn(Vector3f v);

    public void setData(LocationData d);

    public void setData(LocationData d, int flags);

    public LocationData getData();

    public void getData(LocationData d);
}
