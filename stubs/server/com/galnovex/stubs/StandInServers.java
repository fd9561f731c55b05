package com.galnovex.stubs;

import java.io.IOException;

/**
 * Stand-in for the app's whole back end on this machine (127.0.0.1 only): the UFService (UfService),
 * the solution service (SolutionService), the push management and message service (ManageService) and
 * the XMPP push server (XmppPushServer). Tests start it in-process on free ports (0); main() starts it
 * on the ports the app's default settings name and waits:
 *   UFService 18080, solution service 18081, management 18082, XMPP 15222.
 * Seed data and served files come from stubs/data (run from the project root).
 */
public class StandInServers {
	public static final int UF_PORT = 18080;
	public static final int SOLUTION_PORT = 18081;
	public static final int MANG_PORT = 18082;
	public static final int XMPP_PORT = 15222;

	private UfService uf;
	private SolutionService solution;
	private ManageService mang;
	private XmppPushServer xmpp;

	private StandInServers() {
	}

	/** Starts all four servers; a port of 0 picks a free one. */
	public static StandInServers start(int ufPort, int solutionPort, int mangPort, int xmppPort) throws IOException {
		StandInServers s = new StandInServers();
		try {
			s.uf = new UfService(ufPort);
			s.uf.start();
			s.solution = new SolutionService(solutionPort);
			s.solution.start();
			s.mang = new ManageService(mangPort);
			s.mang.start();
			s.xmpp = new XmppPushServer(xmppPort);
			s.xmpp.start();
			s.mang.xmpp = s.xmpp;
		} catch (Exception e) {
			s.stop();
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
		return s;
	}

	public int ufPort() {
		return uf.port();
	}

	public int solutionPort() {
		return solution.port();
	}

	public int mangPort() {
		return mang.port();
	}

	public int xmppPort() {
		return xmpp.port();
	}

	public UfService uf() {
		return uf;
	}

	public SolutionService solution() {
		return solution;
	}

	public ManageService mang() {
		return mang;
	}

	public XmppPushServer xmpp() {
		return xmpp;
	}

	/** Stops whatever was started. */
	public void stop() {
		try {
			if (xmpp != null) xmpp.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mang != null) mang.stop();
		if (solution != null) solution.stop();
		if (uf != null) uf.stop();
	}

	public static void main(String[] args) throws Exception {
		final StandInServers s = start(UF_PORT, SOLUTION_PORT, MANG_PORT, XMPP_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				s.stop();
			}
		});
		System.out.println("UFService          " + s.uf.baseUrl() + "UFService/...");
		System.out.println("solution service   " + s.solution.baseUrl().replaceAll("/$", "") + SolutionService.PATH);
		System.out.println("push management    " + s.mang.baseUrl().replaceAll("/$", "") + ManageService.PATH);
		System.out.println("XMPP push          127.0.0.1:" + s.xmppPort());
		System.out.println("push a message     " + s.mang.baseUrl() + "manage/push?token=all&message=...&additionalParams=<url>");
		System.out.println("files              " + StandInHttp.FILES.getAbsolutePath() + " (GET on any of the HTTP ports)");
		System.out.println("Ctrl-C stops.");
		Thread.sleep(Long.MAX_VALUE);
	}
}
