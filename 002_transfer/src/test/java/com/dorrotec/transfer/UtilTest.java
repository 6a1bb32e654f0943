/*
 * Checks `Util.comparaFrequencia`, which allows a run only once the frequency in minutes has
 * elapsed and only inside the `HH:mm` window when both ends are set. It also checks
 * `buscaArquivosCRC`, which maps each plain file in a folder to the CRC32 of its content.
 */
package com.dorrotec.transfer;

import static org.junit.Assert.*;

import com.dorrotec.transfer.entity.ModeloXml;
import com.dorrotec.transfer.util.Util;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a timestamp at the given hour and minute on one fixed day. `clear()` zeroes the
	 * seconds and milliseconds so the minute differences are exact.
	 */
	private static Timestamp as(int hora, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MARCH, 10, hora, min, 0);
		return new Timestamp(c.getTimeInMillis());
	}

	@Test
	public void comparaFrequencia() {
		LoggerMan log = new LoggerMan();
		ModeloXml s = new ModeloXml();
		Timestamp agora = as(12, 0);
		assertTrue("sem frequencia", Util.comparaFrequencia(agora, agora, s, log));
		s.setFrequencia("");
		assertTrue("frequencia vazia", Util.comparaFrequencia(agora, agora, s, log));
		s.setFrequencia("30");
		// 11:31 to 12:00 is 29 minutes, under 30, so the run is refused. At exactly 30 minutes the
		// strict "less than" check lets it pass.
		assertFalse("29 min < 30", Util.comparaFrequencia(agora, as(11, 31), s, log));
		assertTrue("30 min", Util.comparaFrequencia(agora, as(11, 30), s, log));
		s.setHoraInicial("08:00");
		// Only one end of the window is set, so no window applies and 07:00 passes.
		assertTrue("so horaInicial: sem janela", Util.comparaFrequencia(as(7, 0), as(6, 0), s, log));
		s.setHoraFinal("12:00");
		// 12:00 is 720 minutes, equal to the end of the window. The code refuses only when the
		// current minute is greater than the end, so 720 passes.
		assertTrue("no limite da janela", Util.comparaFrequencia(agora, as(11, 0), s, log));
		assertFalse("antes da janela", Util.comparaFrequencia(as(7, 59), as(6, 0), s, log));
		assertFalse("depois da janela", Util.comparaFrequencia(as(12, 1), as(6, 0), s, log));
		// 10:00 is inside the window, but only 10 of the 30 minutes have passed since 09:50.
		assertFalse("na janela mas cedo demais", Util.comparaFrequencia(as(10, 0), as(9, 50), s, log));
	}

	@Test
	public void buscaArquivosCRCMudaComConteudo() throws Exception {
		File a = tmp.newFile("a.trf");
		File b = tmp.newFile("b.trf");
		Files.write(a.toPath(), "<model/>".getBytes());
		Files.write(b.toPath(), "<model/>".getBytes());
		// The subfolder is skipped, so only the two files are mapped.
		tmp.newFolder("sub");
		Hashtable<String, Long> h1 = Util.buscaArquivosCRC(tmp.getRoot(), new Hashtable<String, Long>());
		assertEquals("so arquivos", 2, h1.size());
		assertEquals("mesmo conteudo, mesmo CRC", h1.get("a.trf"), h1.get("b.trf"));
		Files.write(b.toPath(), "<model></model>".getBytes());
		Hashtable<String, Long> h2 = Util.buscaArquivosCRC(tmp.getRoot(), new Hashtable<String, Long>());
		assertEquals(h1.get("a.trf"), h2.get("a.trf"));
		assertNotEquals("conteudo mudou", h1.get("b.trf"), h2.get("b.trf"));
	}
}
