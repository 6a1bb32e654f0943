/*
 * Tests the log backup end to end. Each test builds folders in a temporary directory, writes an
 * XML configuration with `backup`, then runs `AppBackup` or calls its helpers directly. It then
 * checks which files went into `LOG0.zip`, how older zips were shifted, and which files and
 * folders remain. Files created by `arquivo` hold their own name as content, so reading a zip's
 * bytes tells which earlier file it came from.
 */
package backup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backup.AppBackup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppBackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Exactly 24 hours before class loading (86,400,000 ms). Files stamped with it count as the
	 * previous day's logs, while a file stamped with the current time does not.
	 */
	private static final long ONTEM = System.currentTimeMillis() - 24L * 3600 * 1000;

	/**
	 * Creates any missing parent folders and writes the name as UTF-8 content. The timestamp is
	 * set after the write because writing updates the modification time.
	 */
	private File arquivo(File dir, String nome, long data) throws IOException {
		dir.mkdirs();
		File f = new File(dir, nome);
		Files.write(f.toPath(), nome.getBytes("UTF-8"));
		f.setLastModified(data);
		return f;
	}

	/**
	 * `TemporaryFolder.newFile` throws if `configuracao.xml` already exists, so each test may call
	 * this only once. The configuration keeps 3 zips, has one directory with `criarDir` true and
	 * one with it false, rejects the `.lck` extension and the `manter.log` name, and passes
	 * `dataAntiga` through.
	 */
	private AppBackup backup(File orig, File dest, boolean dataAntiga) throws Exception {
		File xml = tmp.newFile("configuracao.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<list><entidades.Log><nome>app</nome>"
				+ "<URLOrig>" + orig.getAbsolutePath() + "</URLOrig>"
				+ "<URLDest>" + dest.getAbsolutePath() + "</URLDest>"
				+ "<diasLog>1</diasLog><numLogCompactado>3</numLogCompactado><listaDiretorios>"
				+ "<entidades.Diretorio><nome>servidor</nome><criarDir>true</criarDir></entidades.Diretorio>"
				+ "<entidades.Diretorio><nome>aplicacao</nome><criarDir>false</criarDir></entidades.Diretorio>"
				+ "</listaDiretorios><dataAntiga>" + dataAntiga + "</dataAntiga>"
				+ "<extRejeitada><string>.lck</string></extRejeitada>"
				+ "<arqRejeitado><string>manter.log</string></arqRejeitado>"
				+ "</entidades.Log></list>");
		w.close();
		return new AppBackup(xml.getPath());
	}

	@Test
	public void executaCompactaOsArquivosDeOntem() throws Exception {
		File orig = tmp.newFolder("logs");
		File dest = tmp.newFolder("backup");
		File servidor = new File(orig, "servidor");
		File aplicacao = new File(orig, "aplicacao");
		arquivo(servidor, "s1.log", ONTEM);
		arquivo(aplicacao, "a1.log", ONTEM);
		File hoje = arquivo(aplicacao, "hoje.log", System.currentTimeMillis());
		File lck = arquivo(aplicacao, "x.lck", ONTEM);
		File manter = arquivo(servidor, "MANTER.log", ONTEM);
		arquivo(dest, "LOG0.zip", ONTEM);

		// Runs with `dataAntiga` false.
		backup(orig, dest, false).executa();

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ONTEM);
		// Day folder name as the backup is expected to build it: `app`, then the two-digit day and
		// month, then the unpadded year, with no separators.
		String dia = String.format("app%02d%02d%d", c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
		List<String> nomes = new ArrayList<String>();
		ZipFile zip = new ZipFile(new File(dest, "LOG0.zip"));
		for (ZipEntry e : Collections.list(zip.entries())) {
			nomes.add(e.getName());
		}
		zip.close();
		// Sorting makes the assertion independent of the order of the zip entries.
		Collections.sort(nomes);
		// Only the two previous-day files are zipped. `servidor` (`criarDir` true) keeps its
		// subfolder inside the day folder, while `aplicacao` files sit directly under it.
		assertEquals("[" + dia + "/a1.log, " + dia + "/servidor/s1.log]", nomes.toString());
		// These files stay in place. Today's file is not old enough, `x.lck` has a rejected
		// extension, and `MANTER.log` matches the rejected `manter.log` even though its case
		// differs.
		assertTrue(hoje.exists() && lck.exists() && manter.exists());
		// The zip that was `LOG0.zip` before the run now sits in `LOG1.zip`, and its content shows
		// its old name.
		assertEquals("LOG0.zip", new String(Files.readAllBytes(new File(dest, "LOG1.zip").toPath()), "UTF-8"));
		// The day folder used to collect the files is removed once the zip is written.
		assertFalse(new File(dest, dia).exists());
	}

	@Test
	public void zipQueFalhaMantemAPastaDoDia() throws Exception {
		File orig = tmp.newFolder("logs");
		File dest = tmp.newFolder("backup");
		File aplicacao = new File(orig, "aplicacao");
		// The broken symbolic link makes zipping fail. The test then expects the day folder, with
		// `a1.log` moved into it, to be left in the destination.
		arquivo(aplicacao, "a1.log", ONTEM);
		// um link cujo arquivo sumiu vai junto com os antigos e nao pode ser lido para o zip
		Files.createSymbolicLink(new File(aplicacao, "velho.log").toPath(), new File(orig, "apagado.log").toPath());

		// Runs with `dataAntiga` true.
		backup(orig, dest, true).executa();

		// Exactly one folder must be left: the day folder that could not be zipped.
		File[] dias = dest.listFiles(File::isDirectory);
		assertEquals(1, dias.length);
		assertTrue(new File(dias[0], "a1.log").exists());
	}

	@Test
	public void regrasDeRotacaoExtensaoEOrigem() throws Exception {
		File dest = tmp.newFolder("rotacao");
		for (int i = 0; i < 3; i++) {
			arquivo(dest, "LOG" + i + ".zip", ONTEM);
		}
		AppBackup app = backup(tmp.newFolder("vazio"), dest, false);
		// With three zips and a limit of 3, each zip moves up one number. `LOG0` is freed, the old
		// `LOG2` is dropped, and no `LOG3.zip` is created.
		app.OrganizaLogs(dest, 3);
		assertFalse(new File(dest, "LOG0.zip").exists());
		for (int i = 1; i < 3; i++) {
			assertEquals("LOG" + (i - 1) + ".zip",
					new String(Files.readAllBytes(new File(dest, "LOG" + i + ".zip").toPath()), "UTF-8"));
		}
		assertFalse(new File(dest, "LOG3.zip").exists());

		// The extension check needs the leading dot and is case-sensitive.
		assertTrue(app.verificaExtencao("app.log", ".log"));
		assertFalse(app.verificaExtencao("app.log", "log"));
		assertFalse(app.verificaExtencao("app.LOG", ".log"));
		assertFalse(app.verificaExtencao("applog", ".log"));
	}

	@Test
	public void origemInexistentePulaAEntrada() throws Exception {
		File dest = tmp.newFolder("destino");
		AppBackup app = backup(new File(tmp.getRoot(), "nao_existe"), dest, false);
		// `System.out` is captured and restored in `finally`, so a failing run never leaves it
		// redirected for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida));
		try {
			app.executa();
		} finally {
			System.setOut(out);
		}
		// With a missing origin, the message names only the origin setting, and nothing is written
		// to the destination.
		assertTrue(saida.toString().contains("<URLOrig>"));
		assertFalse(saida.toString().contains("<URLDest>"));
		assertEquals(0, dest.list().length);
	}
}
