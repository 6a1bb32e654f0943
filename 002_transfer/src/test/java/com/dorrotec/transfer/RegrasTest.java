/*
 * Covers the comparison, date, connection, file-age, log-reading, signature and operation-summary
 * rules. `Comparation.isEqual` trims text, ignores `BigDecimal` scale, compares only the day of
 * dates and timestamps, and never treats blobs as equal. It throws on mismatched types. `Resume`
 * counts inserts, updates and deletes per table separately for origin and destination, but only
 * when the matching commit is called. A rollback discards what is pending.
 */
package com.dorrotec.transfer;

import static org.junit.Assert.*;

import com.dorrotec.transfer.client_infra.util.VerificaArquivo;
import com.dorrotec.transfer.client_infra.util.VerificaVAccum;
import com.dorrotec.transfer.util.MSTP;
import com.dorrotec.transfer.util.comparation.Comparation;
import com.dorrotec.transfer.util.conexao.OperaConexaoIntegracao;
import com.dorrotec.transfer.util.date.CDate;
import com.dorrotec.transfer.util.date.WSDate;
import com.dorrotec.transfer.util.logger.EntityReport;
import com.dorrotec.transfer.util.logger.Resume;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegrasTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000.
	 */
	private static final long DIA = 86400000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void comparationIsEqual() throws Exception {
		assertTrue(Comparation.isEqual(null, null));
		assertFalse(Comparation.isEqual("a", null));
		assertFalse(Comparation.isEqual(null, "a"));
		assertTrue("texto aparado", Comparation.isEqual("abc ", " abc"));
		assertFalse("caixa conta", Comparation.isEqual("abc", "ABC"));
		assertTrue("escala nao conta", Comparation.isEqual(new BigDecimal("1.50"), new BigDecimal("1.5")));
		assertFalse(Comparation.isEqual(new BigDecimal("1.5"), new BigDecimal("1.51")));
		Timestamp manha = Timestamp.valueOf("2024-03-10 08:00:00");
		Timestamp noite = Timestamp.valueOf("2024-03-10 23:00:00");
		// Times on the same day compare equal, however many hours apart.
		assertTrue("mesmo dia", Comparation.isEqual(manha, noite));
		assertFalse("outro dia", Comparation.isEqual(manha, Timestamp.valueOf("2024-03-11 08:00:00")));
		assertTrue("data x timestamp", Comparation.isEqual(Date.valueOf("2024-03-10"), noite));
		assertTrue("timestamp x data", Comparation.isEqual(noite, Date.valueOf("2024-03-10")));
		assertFalse(Comparation.isEqual(Date.valueOf("2024-03-10"), Date.valueOf("2024-03-09")));
		byte[] b = { 1 };
		assertFalse("blob nunca igual", Comparation.isEqual(new SerialBlob(b), new SerialBlob(b)));
		try {
			// A string against a `BigDecimal` is expected to throw `IllegalArgumentException`,
			// with the message naming the `BigDecimal` class.
			Comparation.isEqual("1", new BigDecimal("1"));
			fail("tipos diferentes");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("java.math.BigDecimal"));
		}
	}

	@Test
	public void datasComparamODiaSemMudarOArgumento() {
		Calendar tarde = Calendar.getInstance();
		tarde.setTimeInMillis(Timestamp.valueOf("2024-03-10 15:30:00").getTime());
		assertTrue(new CDate(2024, 3, 10).equals(tarde));
		assertTrue(new WSDate(Timestamp.valueOf("2024-03-10 08:00:00").getTime()).equals(tarde));
		assertEquals("hora do argumento", 15, tarde.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void operaConexaoValorNuloEFalhaNoCommit() throws Exception {
		File conf = tmp.newFile("banco.properties");
		// Connection settings are read from `DRIVER`, `URL`, `LOGIN` and `SENHA` keys; `SENHA` is
		// empty here.
		Files.write(conf.toPath(), "DRIVER=org.hsqldb.jdbc.JDBCDriver\nURL=jdbc:hsqldb:mem:opera\nLOGIN=SA\nSENHA=\n".getBytes());
		OperaConexaoIntegracao opera = new OperaConexaoIntegracao(conf.getPath());
		opera.preparaInstrucaoDestino("create table t (id integer, nome varchar(10))");
		// A null in the parameter array must be stored as SQL NULL; the count query confirms it.
		opera.preparaInstrucaoDestino("insert into t values (?, ?)", new Object[] { 1, null });
		ResultSet rs = opera.preparaInstrucaoDestino("select count(*) from t where nome is null", null);
		rs.next();
		assertEquals(1, rs.getInt(1));

		opera.fechaConexaoDestino();
		try {
			// Committing after closing the destination connection must raise `SQLException`. The
			// empty catch is the expected path.
			opera.commitDestino();
			fail("commit numa conexao fechada");
		} catch (SQLException e) {
		}
	}

	@Test
	public void verificaArquivoIdades() throws Exception {
		long agora = System.currentTimeMillis();
		File velho = tmp.newFile("velho.log");
		// The extra second puts the file past a whole number of days. Five days plus one second
		// gives an age of 5, not 6.
		velho.setLastModified(agora - 5 * DIA - 1000);
		assertEquals(5, new VerificaArquivo(velho.getPath()).getDiasAtualizado());
		File novo = tmp.newFile("novo.log");
		novo.setLastModified(agora - 2 * DIA - 1000);
		// For a folder, the age comes from its newest file: 2 days, not the 5 of `velho.log`. An
		// empty or missing path gives -1.
		assertEquals("pasta: o mais novo", 2, new VerificaArquivo(tmp.getRoot().getPath()).getDiasAtualizado());
		assertEquals("pasta vazia", -1, new VerificaArquivo(tmp.newFolder("vazia").getPath()).getDiasAtualizado());
		assertEquals("nao existe", -1, new VerificaArquivo(new File(tmp.getRoot(), "x/y").getPath()).getDiasAtualizado());
	}

	@Test
	public void verificaVAccum() throws Exception {
		String naoFim = "A execucao do Vaccum nao chegou ao fim.";
		File log = tmp.newFile("vacuum.log");
		// The lines after `VACUUM ANALYZE` are joined with a space into `Execucao Finalizada,
		// 12:00`; the trailing empty line adds nothing.
		Files.write(log.toPath(), "VACUUM ANALYZE\nExecucao Finalizada, \n12:00\n\n".getBytes());
		VerificaVAccum v = new VerificaVAccum();
		assertEquals("Execucao Finalizada,  12:00", v.verificaSeVaccumFinalizou(log.getPath()));
		Files.write(log.toPath(), "VACUUM ANALYZE\n12:00\n".getBytes());
		// Without the `Execucao Finalizada` line, with only one line, or with no file at all, the
		// fixed "did not finish" message is returned.
		assertEquals(naoFim, v.verificaSeVaccumFinalizou(log.getPath()));
		Files.write(log.toPath(), "12:00\n".getBytes());
		assertEquals("uma linha so", naoFim, v.verificaSeVaccumFinalizou(log.getPath()));
		assertEquals("sem arquivo", naoFim, v.verificaSeVaccumFinalizou(new File(tmp.getRoot(), "x.log").getPath()));
	}

	@Test
	public void mstpAssinatura() {
		// The signature must match exactly: case and version both count, and null is rejected.
		assertTrue(MSTP.isValidSignatureVersion("WS$MTPS$2.1"));
		assertFalse(MSTP.isValidSignatureVersion("ws$mtps$2.1"));
		assertFalse(MSTP.isValidSignatureVersion("WS$MTPS$2.0"));
		assertFalse(MSTP.isValidSignatureVersion(null));
	}

	@Test
	public void resumeCommitERollback() {
		Resume r = new Resume();
		// The origin label is matched regardless of case, and leading spaces before the SQL verb
		// are allowed. After the two commits, `dbo.Cliente` has 2 inserts and 1 update; the select
		// is not counted and the `WSIntegrationLog` insert is left out.
		r.operation("org", "insert into dbo.Cliente (a) values (1)");
		r.operation("ORG", "  UPDATE dbo.Cliente set a = 2");
		r.operation("ORG", "select * from dbo.Cliente");
		r.operation("ORG", "insert into WSIntegrationLog values (1)");
		r.afterCommitOrigem();
		r.operation("ORG", "insert into dbo.Cliente (a) values (3)");
		r.afterCommitOrigem();
		EntityReport er = r.getHTablesOrg().get("dbo.Cliente");
		assertEquals(2, er.getInsertCount());
		assertEquals(1, er.getUpdateCount());
		assertEquals("log da integracao fora", 1, r.getHTablesOrg().size());

		r.operation("ORG", "delete from dbo.Cliente where a = 1");
		// The rollback drops the pending delete, so the following commit records nothing, and
		// `getRollbackOrg` counts 1 rollback.
		r.afterRollbackOrigem();
		r.afterCommitOrigem();
		assertEquals("rollback descarta", 0, r.getHTablesOrg().get("dbo.Cliente").getDeleteCount());
		assertEquals(Integer.valueOf(1), r.getRollbackOrg());

		// Destination operations wait for `afterCommitDestino` and are kept apart from the origin
		// tables.
		r.operation("dst", "delete from Pedido");
		assertTrue("so no commit", r.getHTablesDst().isEmpty());
		r.afterCommitDestino();
		assertEquals(1, r.getHTablesDst().get("Pedido").getDeleteCount());
		assertTrue(r.getHTablesOrg().get("Pedido") == null);
	}
}
