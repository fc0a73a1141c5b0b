/**
 * The chat-back window of the server. While it is locked it follows the server window,
 * placed just below it.
 */
public class ChatBackFrame extends javax.swing.JFrame {

    public boolean isLocked = true;
    private ServerConfig m_oServerConfig;

    public ChatBackFrame(ServerConfig sc) {
        m_oServerConfig = sc;
        setTitle("Chat Back");
    }

    public void lockMove() {
        // The chat window's top-left corner is placed at the server window's left edge, at y +
        // height, right under its bottom.
        setLocation(m_oServerConfig.getX(), m_oServerConfig.getY() + m_oServerConfig.getHeight());
    }
}
