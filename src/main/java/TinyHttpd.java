/*
 * Runs a small threaded server: it builds one shared CICServer and a MemFile over "html/", accepts
 * sockets on the given port and hands each to a TinyHttpdConnection on a new thread, along with
 * the configured password. Any exception ends the accept loop, raises an ErrorAlert and exits the
 * process; endServer shuts down the CIC servers and exits.
 */
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class TinyHttpd 
{
	private boolean runserver = true;
	private final Vector m_oHttpdConnections = null;
	public static CICServer m_oCICServer;
	public ServerConfig m_oServerConfig;

	public TinyHttpd(ServerConfig sc)
	{
		m_oServerConfig = sc;
	}

	public void startServer(String filename, int iPort, String username)
	{
		m_oCICServer = new CICServer(filename, m_oServerConfig);
		MemFile memFile = new MemFile("html/");
		// Records the step reached so the catch can say where it failed; 4 means building or
		// starting a connection thread.
		int errlevel = 0;
		Socket ns = null;
		try
		{
			errlevel = 1;
			ServerSocket ss = new ServerSocket(iPort);
			errlevel = 2;
			while (runserver)
			{
				errlevel = 3;
				ns = ss.accept();
		
				errlevel = 4;
				new Thread(new TinyHttpdConnection(ns, m_oCICServer, m_oServerConfig.getPassword(), memFile, m_oServerConfig)).start();
				errlevel = 5;
			}
		}
		catch(Exception e)
		{
			if(errlevel == 4)	 // connection
			{
				if(ns == null)
					new ErrorAlert("Start Server " + errlevel + " ns " + e.toString());
				if(m_oCICServer == null)
					new ErrorAlert("Start Server " + errlevel + " CiCserver " + e.toString());
				if(memFile == null)
					new ErrorAlert("Start Server " + errlevel + " MemFile " + e.toString());
				if(m_oServerConfig == null)
					new ErrorAlert("Start Server " + errlevel + " m_oServerConfig " + e.toString());
			}else
			{
				new ErrorAlert("Start Server " + errlevel + " " + e.toString());
			}
			e.printStackTrace();
		}
		new ErrorAlert("End Server");
		System.exit(0);
	}

	public void endServer()
	{
		m_oCICServer.endCICServers();
		System.exit(0);
	}	
}
