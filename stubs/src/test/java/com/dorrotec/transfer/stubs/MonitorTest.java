package com.dorrotec.transfer.stubs;

import static org.junit.Assert.*;

import com.dorrotec.transfer.client_infra.Start;
import com.dorrotec.transfer.client_infra.VerificaServidor;
import com.dorrotec.transfer.util.AbreProperties;
import com.dorrotec.transfer.util.dados.DadosGerais;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The infrastructure monitor's cycle (VerificaServidor, as Start runs it) against the stand-in, in
 * target/trabalho with configuracao_infra.properties pointed at the stand-in's free port.
 */
public class MonitorTest {

	private final File backup = new File("backup_dados");
	private final LoggerMan log = new LoggerMan();
	private Properties props;
	private Servidor servidor;

	@Before
	public void prepara() throws Exception {
		props = new AbreProperties("configuracao/client/configuracao_infra.properties").getProperties();
		File[] fs = backup.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			fs[i].delete();
		}
	}

	@After
	public void para() throws Exception {
		if (servidor != null) {
			servidor.para();
		}
	}

	private int sobeServidor() throws Exception {
		servidor = new Servidor(0, new File("configuracao/server/servicos"));
		return servidor.inicia();
	}

	private void aponta(int porta) {
		props.setProperty("PORTA", String.valueOf(porta));
		props.setProperty("PORTA2", String.valueOf(porta));
	}

	/** A snapshot kept in backup_dados by an earlier cycle, named by its SERVIDOR. */
	private void guarda(String nome) throws Exception {
		DadosGerais d = new DadosGerais();
		d.add("SERVIDOR", nome);
		backup.mkdirs();
		ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(new File(backup, nome)));
		os.writeObject(d);
		os.close();
	}

	private List<DadosGerais> espera(int n) throws Exception {
		for (int i = 0; i < 100 && servidor.getRecebidos().size() < n; i++) {
			Thread.sleep(100);
		}
		return servidor.getRecebidos();
	}

	@Test
	public void cicloEnviaLeiturasAoServidor() throws Exception {
		aponta(sobeServidor());
		ServerSocket aberta = new ServerSocket(0);
		props.setProperty("ACESSO_1", "localhost:" + aberta.getLocalPort());
		try {
			new VerificaServidor(log, props, new Start());
		} finally {
			aberta.close();
		}
		List<DadosGerais> linhas = espera(1);
		assertEquals(1, linhas.size());
		DadosGerais d = linhas.get(0);
		assertEquals(props.getProperty("SERVIDOR"), d.getString("SERVIDOR"));
		assertEquals(props.getProperty("IDNQION"), d.getString("IDNQION"));
		long hdTotal = (Long) d.getObject("HD_TOTAL");
		assertTrue(hdTotal > 0 && (Long) d.getObject("HD_LIVRE") <= hdTotal);
		assertTrue((Long) d.getObject("MEMORIA_TOTAL") > 0);
		double load = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
		assertEquals("media de carga", load, (Double) d.getObject("LOAD_AVEREGE"), 1 + load);
		assertTrue((Integer) d.getObject("CPU_CORE") > 0);
		assertNotNull(d.getString("CPU_MARCA"));
		assertTrue((Double) d.getObject("CPU_USAGE") >= 0);
		assertEquals("porta aberta", 1, d.getObject("ACESSO_1"));
		assertEquals("porta fechada", 0, d.getObject("ACESSO_2"));
		assertEquals(props.getProperty("DESC_1"), d.getString("DESC_1"));
		assertTrue("pasta existe", (Integer) d.getObject("ARQ_1") >= 0);
		assertEquals("caminho inexistente", -1, d.getObject("ARQ_2"));
		assertEquals("sem campo vazio", null, d.getObject("ACESSO_3"));
		assertEquals(0, backup.list().length);
	}

	@Test
	public void servidorForaGuardaEDepoisEnvia() throws Exception {
		ServerSocket livre = new ServerSocket(0);
		aponta(livre.getLocalPort());
		livre.close();
		Start st = new Start();
		new VerificaServidor(log, props, st);
		String[] guardados = backup.list();
		assertEquals(1, guardados.length);

		aponta(sobeServidor());
		new VerificaServidor(log, props, st);
		List<DadosGerais> linhas = espera(2);
		assertEquals(2, linhas.size());
		String guardado = linhas.get(1).getString("lastUpdateClient").replace("/", "_").replace(":", "_") + ".dat";
		assertEquals("a pendencia vai depois da leitura atual", guardados[0], guardado);
		assertEquals(0, backup.list().length);
	}

	@Test
	public void pendenciaIlegivelNaoImpedeAsOutras() throws Exception {
		guarda("b.dat");
		guarda("c.dat");
		Files.write(new File(backup, "a.dat").toPath(), "corrompido".getBytes());
		aponta(sobeServidor());
		new VerificaServidor(log, props, new Start());
		List<DadosGerais> linhas = espera(3);
		assertEquals(3, linhas.size());
		assertArrayEquals(new String[] { "a.dat" }, backup.list());
	}

	@Test
	public void pendenciaFicaQuandoOEnvioFalha() throws Exception {
		guarda("b.dat");
		final ServerSocket ss = SSLServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
		aponta(ss.getLocalPort());
		// This server does less than Servidor, which writes its stream header before reading
		// anything. This one builds its ObjectOutputStream only after the CNPJ and session byte
		// arrive. It reads one row string without decoding or keeping it. It then accepts one more
		// connection and closes that at once, unread.
		Thread t = new Thread(() -> {
			try (Socket s = ss.accept()) {
				// recebe a leitura atual e cai antes da pendencia
				ObjectInputStream in = new ObjectInputStream(s.getInputStream());
				in.readObject();
				in.readByte();
				new ObjectOutputStream(s.getOutputStream()).flush();
				in.readObject();
				ss.accept().close();
			} catch (Exception e) {
			}
		});
		t.start();
		new VerificaServidor(log, props, new Start());
		t.join(10000);
		ss.close();
		assertArrayEquals(new String[] { "b.dat" }, backup.list());
	}

	@Test
	public void startNaoMataOPidAntigoQuandoNenhumaInstanciaRoda() throws Exception {
		File dir = Files.createTempDirectory("start").toFile();
		new File(dir, "configuracao/client").mkdirs();
		ServerSocket livre = new ServerSocket(0);
		Files.write(new File(dir, "configuracao/client/configuracao_infra.properties").toPath(),
				("PORTADECONTROLE=" + livre.getLocalPort() + "\nSERVIDOR=\n").getBytes());
		livre.close();
		Process outro = new ProcessBuilder("sh", "-c", "echo $$; exec sleep 60").start();
		String pid = new BufferedReader(new InputStreamReader(outro.getInputStream())).readLine();
		long antigo = System.currentTimeMillis() - 30 * 60000;
		Files.write(new File(dir, "keeper_infra.pid").toPath(), (pid + "\n" + antigo).getBytes());

		Process start = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), Start.class.getName())
				.directory(dir).redirectErrorStream(true).start();
		try {
			assertTrue(start.waitFor(30, TimeUnit.SECONDS));
			assertTrue("processo de outro programa", outro.isAlive());
		} finally {
			start.destroy();
			outro.destroy();
		}
	}
}
