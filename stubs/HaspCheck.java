/**
 * STAND-IN for the hardware key (a dongle on the parallel or USB port, a device that
 * cannot be had here). It never finds a key: every check answers 0, so the program always
 * goes on to its passcode and demo dialogs.
 */
public class HaspCheck {

    /** Local key check: 42 would mean a key is present. */
    public int is_Eclipse() {
        return 0;
    }

    /** Network key check: 42 would mean a key is present. */
    public int net_is_Eclipse() {
        return 0;
    }

    /** Viewer count held by the local key. */
    public int serve_Count() {
        return 0;
    }

    /** Viewer count held by the network key. */
    public int net_serve_Count() {
        return 0;
    }
}
