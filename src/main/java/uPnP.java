import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;

/**
 * Opens and closes the server's port on the router by UPnP.
 */
public class uPnP {

    /**
     * Returns the step reached: 0 nothing found, 1 no valid gateway, 2 the gateway refused the
     * mapping, 3 the router took the port mapping.
     */
    public int PortForward(int port, ServerConfig sc) {
        int step = 0;
        try {
            GatewayDiscover discover = new GatewayDiscover();
            // Step 1 means the network search finished.
            discover.discover();
            step = 1;
            GatewayDevice device = discover.getValidGateway();
            if (device != null) {
                step = 2;
                // The same external and internal port is mapped to this machine's address as seen
                // from the gateway.
                if (device.addPortMapping(port, port, device.getLocalAddress().getHostAddress(), "TCP", "Transcript server")) {
                    step = 3;
                }
            }
        }
        catch (Exception e) {
            // The step says how far it got before the exception.
            new ErrorAlert("Port forward failed at step " + step + " " + e.toString());
        }
        return step;
    }

    /**
     * Returns true when the router removed the port mapping.
     */
    public boolean PortClosed(int port, ServerConfig sc) {
        try {
            GatewayDiscover discover = new GatewayDiscover();
            discover.discover();
            GatewayDevice device = discover.getValidGateway();
            // Without a gateway the answer is false and no delete is tried.
            return device != null && device.deletePortMapping(port, "TCP");
        }
        catch (Exception e) {
            System.err.println("Port close failed " + e.toString());
            return false;
        }
    }
}
