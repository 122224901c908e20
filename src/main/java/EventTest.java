/*
 * Attaches a console-printing listener to every axis, button and directional of every device that
 * JXInputManager reports, then sets the event trigger interval. The constructor walks the device
 * indices and skips null devices. For each device, three helpers walk the slot indices up to that
 * device's maximum and skip empty slots. Each listener registers itself in its constructor, so
 * callers simply discard the new object. main builds all listeners first, then sets the interval.
 */
import de.bradera.jxinput.Axis;
import de.bradera.jxinput.Button;
import de.bradera.jxinput.Directional;
import de.bradera.jxinput.JXInputDevice;
import de.bradera.jxinput.JXInputManager;
import de.bradera.jxinput.event.JXInputAxisEvent;
import de.bradera.jxinput.event.JXInputAxisEventListener;
import de.bradera.jxinput.event.JXInputButtonEvent;
import de.bradera.jxinput.event.JXInputButtonEventListener;
import de.bradera.jxinput.event.JXInputDirectionalEvent;
import de.bradera.jxinput.event.JXInputDirectionalEventListener;
import de.bradera.jxinput.event.JXInputEventManager;

public class EventTest {

    private static class AxisListener implements JXInputAxisEventListener {
        public AxisListener( Axis axis) {
            // Registration happens here, so constructing the object is the whole setup; 0.1 is
            // passed as the third argument, against 1.0 for directionals.
            JXInputEventManager.addListener( this, axis, 0.1);
        }
        public void changed( JXInputAxisEvent ev) {
            // Prints the axis name, the axis value read at the time of the event, and the delta
            // the event carries.
            System.out.println( "Axis "+ev.getAxis().getName()+" changed : value="+ev.getAxis().getValue()+", event causing delta="+ev.getDelta());
        }
    }

    private static class ButtonListener implements JXInputButtonEventListener {
        public ButtonListener( Button button) {
            // Buttons are registered with no numeric argument, unlike axes and directionals.
            JXInputEventManager.addListener( this, button);
        }
        public void changed( JXInputButtonEvent ev) {
            System.out.println( "Button "+ev.getButton().getName()+" changed : state="+ev.getButton().getState());
        }
    }
    
    private static class DirectionalListener implements JXInputDirectionalEventListener {
        public DirectionalListener( Directional dir) {
            JXInputEventManager.addListener( this, dir, 1.0d);
        }
        public void changed( JXInputDirectionalEvent ev) {
            // Prints the directional's name, direction and value, read from the directional
            // itself, plus the direction delta carried by the event.
            System.out.println( "Directional "+ev.getDirectional().getName()+" changed : direction="+ev.getDirectional().getDirection()+", value="+ev.getDirectional().getValue()+", event causing delta="+ev.getDirectionDelta());
        }
   }

     public EventTest() {
         // Devices are indexed 0 to cnt-1; an index whose device is null gets no listeners.
         int cnt = JXInputManager.getNumberOfDevices();
         for (int i = 0; i < cnt; ++i) {
             JXInputDevice dev = JXInputManager.getJXInputDevice( i);
             if (null != dev) {
                 initAxisListeners( dev);
                 initButtonListeners( dev);
                 initDirectionalListeners( dev);
             }
         }
     }
     
     private static void initAxisListeners( JXInputDevice dev) {
         // The maximum is a slot count, and a slot may hold no axis, so each index is null-checked
         // before a listener is made.
         for (int j = 0; j < dev.getMaxNumberOfAxes(); ++j) {
             if (null != dev.getAxis( j)) {
                 new AxisListener( dev.getAxis( j));
             }
         }
     }
     
     private static void initButtonListeners( JXInputDevice dev) {
         // Same slot walk as for axes; empty button slots are skipped.
         for (int j = 0; j < dev.getMaxNumberOfButtons(); ++j) {
             if (null != dev.getButton( j)) {
                 new ButtonListener( dev.getButton( j));
             }
         }
     }
     
     private static void initDirectionalListeners( JXInputDevice dev) {
         // Same slot walk again; only non-null directionals get a listener.
         for (int j = 0; j < dev.getMaxNumberOfDirectionals(); ++j) {
             if (null != dev.getDirectional( j)) {
                 new DirectionalListener( dev.getDirectional( j));
             }
         }
     }

     public static void main( String [] args) {
         new EventTest();
         // trigger events 20 times per second.
         JXInputEventManager.setTriggerIntervall( 50);
     }
}
