package com.dorrotec.transfer.stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrotec.transfer.client.Client;
import com.dorrotec.transfer.entity.ModeloXml;
import com.dorrotec.transfer.entity.Sql;
import com.dorrotec.transfer.util.AbreProperties;
import com.dorrotec.transfer.util.MSTP;
import com.dorrotec.transfer.util.Util;
import com.dorrotec.transfer.util.dados.Dados;
import com.dorrotec.transfer.util.dados.DadosGerais;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLServerSocketFactory;

import org.hsqldb.jdbc.JDBCDriver;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transfer client end to end, in target/trabalho (a copy of 002_transfer's configuracao/):
 * the stand-in server, PostgreSQL (stubs/transfer.sql) and the HSQLDB control database.
 */
public class ClientTest {

	/** Their names tell Client the database type; HSQLDB serves their URLs in that dialect. */
	public static class OracleDriver extends JDBCDriver {
	}

	/**
	 * Like OracleDriver, this is only HSQLDB's JDBCDriver under another name, so it serves
	 * jdbc:hsqldb: URLs rather than a SQL Server's. The sql.syntax_mss flag on its URL is what
	 * gives the SQL Server dialect.
	 */
	public static class SqlServerDriver extends JDBCDriver {
	}

	private static final String CONFIG = "configuracao/client/configuracao.properties";
	private static final File CLIENTE = new File("configuracao/client/servicos");
	private static Properties props;

	@BeforeClass
	public static void prepara() throws Exception {
		props = new AbreProperties(CONFIG).getProperties();
		apaga(new File("controle"));
		try (Statement st = conecta(props).createStatement()) {
			String sql = new String(Files.readAllBytes(new File(System.getProperty("basedir"), "transfer.sql").toPath()));
			for (String s : sql.split(";")) {
				if (!s.trim().isEmpty()) {
					st.execute(s);
				}
			}
		}
	}

	@Test
	public void transfereUsuariosDoPostgresAteOServidor() throws Exception {
		File servidor = new File("configuracao/server/servicos");
		com.dorrotec.transfer.client.Test.main(new String[0]);
		assertEquals(7, servidor.list((d, n) -> n.endsWith(".trf")).length);
		apaga(CLIENTE);

		List<DadosGerais> linhas = executa(servidor, props);
		assertEquals(crc(servidor), crc(CLIENTE));
		// The services enumerated before Usuario fail (their tables are not in transfer.sql): their
		// rollback is what lets Usuario's query run on the same connection.
		assertEquals(Arrays.asList("1", "2", "3"), valores(linhas, "Usuario.trf", "WSVERSAO"));
		for (DadosGerais d : linhas) {
			assertEquals(props.getProperty("CNPJCLIENTE"), d.getString("CLIENTE"));
		}
		assertEquals("3", chaveFinal("Usuario"));
		assertEquals("0", chaveFinal("UsuProjetos"));

		try (Statement st = conecta(props).createStatement()) {
			st.execute("insert into usuario values (9, 'Nova', 'nova', null, null, null, 1, 7)");
		}
		linhas = executa(servidor, props);
		assertEquals(Arrays.asList("7"), valores(linhas, "Usuario.trf", "WSVERSAO"));
		assertEquals(Arrays.asList("9"), valores(linhas, "Usuario.trf", "IDUSUARIO"));
		assertEquals("7", chaveFinal("Usuario"));
	}

	@Test
	public void colunaBinariaVoltaByteAByte() throws Exception {
		try (Statement st = conecta(props).createStatement()) {
			ResultSet rs = st.executeQuery("select '\\x41e9ff'::bytea as dado");
			rs.next();
			assertArrayEquals(new byte[] { 0x41, (byte) 0xe9, (byte) 0xff }, new Dados(rs).getByteArray("dado"));
		}
	}

	@Test
	public void sincronizaArquivosEPulaServicoInativo() throws Exception {
		File servidor = Files.createTempDirectory("servidor").toFile();
		String usuarios = "select idusuario as id from usuario order by idusuario";
		grava(new File(servidor, "Novo.trf"), modelo("Novo", 1, usuarios));
		grava(new File(servidor, "Mudado.trf"), modelo("Mudado", 0, usuarios));
		grava(new File(servidor, "Inativo.trf"), modelo("Inativo", 0, usuarios));
		apaga(CLIENTE);
		CLIENTE.mkdirs();
		grava(new File(CLIENTE, "Mudado.trf"), modelo("Mudado", 1, "select 2"));
		grava(new File(CLIENTE, "Velho.trf"), modelo("Velho", 1, usuarios));

		List<DadosGerais> linhas = executa(servidor, props);
		assertArrayEquals(new String[] {"Inativo.trf", "Mudado.trf", "Novo.trf"}, lista(CLIENTE));
		for (String nome : new String[] {"Novo.trf", "Mudado.trf", "Inativo.trf"}) {
			assertEquals(le(new File(servidor, nome)), le(new File(CLIENTE, nome)));
		}
		// Only the active service ran: rows and a checkpoint for Novo, nothing for the others.
		assertTrue(linhas.size() >= 3);
		assertEquals(linhas.size(), valores(linhas, "Novo.trf", "ID").size());
		assertEquals(valores(linhas, "Novo.trf", "ID").get(linhas.size() - 1), chaveFinal("Novo"));
		assertNull(chaveFinal("Inativo"));
		assertNull(chaveFinal("Mudado"));

		// A server (not the stand-in, which serves only its own file names) sending a name that
		// leaves the services folder: that file is not written.
		ServerSocket falso = SSLServerSocketFactory.getDefault().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// This server does less than Servidor and takes a single connection. It reads the CNPJ,
		// the session byte, one code byte and the CRC table, and sends nothing back until then. It
		// answers ATUALIZAARQUIVO with one name taken from no folder, one that leads outside the
		// services folder. It never answers a row, and in.read() only waits for the client to
		// close.
		new Thread(() -> {
			try (Socket s = falso.accept()) {
				ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
				out.flush();
				ObjectInputStream in = new ObjectInputStream(s.getInputStream());
				in.readObject();
				in.readByte();
				in.readByte();
				in.readObject();
				Hashtable<String, String> h = new Hashtable<String, String>();
				h.put("../Fora.trf", modelo("Fora", 0, usuarios));
				out.writeByte(MSTP.ATUALIZAARQUIVO);
				out.writeObject(h);
				out.flush();
				in.read();
			} catch (Exception e) {
			}
		}).start();
		apaga(CLIENTE);
		new File(CLIENTE.getParentFile(), "Fora.trf").delete();
		try {
			roda((Properties) props.clone(), falso.getLocalPort());
		} finally {
			falso.close();
		}
		assertFalse(new File(CLIENTE.getParentFile(), "Fora.trf").exists());
	}

	@Test
	public void dataDaUltimaExecucaoNoDialetoDeCadaBanco() throws Exception {
		Object[][] bancos = {
				{OracleDriver.class.getName(), "jdbc:hsqldb:mem:ora;sql.syntax_ora=true", "to_date('"},
				{SqlServerDriver.class.getName(), "jdbc:hsqldb:mem:mss;sql.syntax_mss=true", "convert(datetime,'"},
				{props.getProperty("DRIVER"), props.getProperty("URL"), "to_timestamp('"}};
		PrintStream console = System.out;
		try {
			for (int i = 0; i < bancos.length; i++) {
				Properties p = (Properties) props.clone();
				p.setProperty("DRIVER", (String) bancos[i][0]);
				p.setProperty("URL", (String) bancos[i][1]);
				if (i < 2) {
					p.setProperty("LOGIN", "SA");
					p.setProperty("SENHA", "");
				}
				try (Statement st = conecta(p).createStatement()) {
					st.execute("drop table if exists datas");
					st.execute("create table datas (id integer, quando timestamp)");
					st.execute("insert into datas values (1, '2000-01-01 10:00:00')");
					st.execute("insert into datas values (2, '2100-01-01 10:00:00')");
				}
				File servidor = Files.createTempDirectory("servidor").toFile();
				grava(new File(servidor, "Datas.trf"), modelo("Datas" + i, 1,
						"select id, quando from datas where quando > :dataUltimaExecuxao order by id"));
				apaga(CLIENTE);
				// First run: no checkpoint yet (1970), both rows. Second: the checkpoint is the first
				// run's time, which only the 2100 row is after.
				assertEquals(Arrays.asList("1", "2"), valores(executa(servidor, p), "Datas.trf", "ID"));
				ByteArrayOutputStream saida = new ByteArrayOutputStream();
				System.setOut(new PrintStream(saida, true));
				List<DadosGerais> linhas = executa(servidor, p);
				System.setOut(console);
				assertEquals(Arrays.asList("2"), valores(linhas, "Datas.trf", "ID"));
				assertTrue(saida.toString(), saida.toString().contains("quando > " + bancos[i][2]));
			}
		} finally {
			System.setOut(console);
		}
	}

	/**
	 * Runs Client.main with the configuration p against a stand-in serving the given folder on a
	 * free port; returns the rows the stand-in received.
	 */
	private static List<DadosGerais> executa(File servicos, Properties p) throws Exception {
		Servidor s = new Servidor(0, servicos);
		try {
			roda(p, s.inicia());
		} finally {
			s.para();
		}
		return s.getRecebidos();
	}

	private static void roda(Properties p, int porta) throws Exception {
		p.setProperty("PORTA", String.valueOf(porta));
		p.setProperty("PORTA2", String.valueOf(porta));
		try (FileOutputStream out = new FileOutputStream(CONFIG)) {
			p.store(out, null);
		}
		Client.main(new String[0]);
	}

	private static List<String> valores(List<DadosGerais> linhas, String servico, String coluna) {
		List<String> v = new ArrayList<String>();
		for (DadosGerais d : linhas) {
			if (servico.equals(d.getString("service_#"))) {
				v.add(d.getString(coluna));
			}
		}
		return v;
	}

	private static String chaveFinal(String servico) throws Exception {
		try (PreparedStatement ps = conecta(new AbreProperties("configuracao/client/data.properties").getProperties())
				.prepareStatement("select chaveFinal from execution where servico = ?")) {
			ps.setString(1, servico);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static Connection conecta(Properties p) throws Exception {
		Class.forName(p.getProperty("DRIVER"));
		return DriverManager.getConnection(p.getProperty("URL"), p.getProperty("LOGIN"), p.getProperty("SENHA"));
	}

	private static String modelo(String nome, int ativo, String sql) {
		ModeloXml m = new ModeloXml();
		m.setNome(nome);
		m.setIdnAtivo(ativo);
		m.setChaveSIM("ID");
		Sql s = new Sql();
		s.setBanco(Sql.ALL);
		s.setSql(sql);
		Vector<Sql> v = new Vector<Sql>();
		v.add(s);
		m.setSqls(v);
		return new XStream().toXML(m);
	}

	private static Hashtable<String, Long> crc(File pasta) throws Exception {
		return Util.buscaArquivosCRC(pasta, new Hashtable<String, Long>());
	}

	private static String[] lista(File pasta) {
		String[] nomes = pasta.list();
		Arrays.sort(nomes);
		return nomes;
	}

	private static String le(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static void grava(File f, String texto) throws Exception {
		Files.write(f.toPath(), texto.getBytes());
	}

	private static void apaga(File pasta) throws Exception {
		File[] fs = pasta.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			if (fs[i].isDirectory()) {
				apaga(fs[i]);
			}
			Files.delete(fs[i].toPath());
		}
	}
}
