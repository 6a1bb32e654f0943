package com.dorrotec.transfer.stubs;

import static org.junit.Assert.*;

import com.dorrotec.transfer.client_infra.Start;
import com.dorrotec.transfer.client_infra.VerificaServidor;
import com.dorrotec.transfer.util.AbreProperties;
import com.dorrotec.transfer.util.dados.DadosGerais;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;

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
}
