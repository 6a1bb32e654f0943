/*
 * Checks how `Dados` turns the current row of a JDBC `ResultSet` into named values, using an
 * in-memory HSQLDB table. Column lookups ignore case. Empty text becomes null, an integer column
 * comes back as `BigDecimal`, and the getters convert between date, timestamp, `HH:mm` text and
 * comma-decimal text. An unmapped SQL type must make the constructor fail with a message naming
 * the type, and `DadosCSV` trims its values.
 */
package com.dorrotec.transfer;

import static org.junit.Assert.*;

import com.dorrotec.transfer.util.dados.Dados;
import com.dorrotec.transfer.util.dados.DadosCSV;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

public class DadosTest {

	@Test
	public void tiposDoResultSetEConversoes() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:dados", "SA", "");
		Statement st = c.createStatement();
		st.execute("create table t (nome varchar(20), vazio varchar(5), qtd integer, valor decimal(6,2),"
				+ " dia date, quando timestamp, hora varchar(5), preco varchar(6), ativo boolean)");
		st.execute("insert into t values ('Ana', '', 7, 12.50, '2024-03-10', '2024-03-10 08:30:00', '08:30', '12,5', true)");

		ResultSet rs = st.executeQuery("select nome, vazio, qtd, valor, dia, quando, hora, preco from t");
		// `Dados` reads the row the cursor is on, so `next()` must come first.
		rs.next();
		Dados d = new Dados(rs);
		assertEquals("Ana", d.getString("Nome"));
		assertNull("texto vazio vira null", d.getObject("VAZIO"));
		assertEquals(new BigDecimal("7"), d.getObject("qtd"));
		assertEquals("12.50", d.getString("valor"));
		assertEquals(Date.valueOf("2024-03-10"), d.getObject("dia"));
		Timestamp quando = Timestamp.valueOf("2024-03-10 08:30:00");
		assertEquals(quando, d.getObject("quando"));

		assertEquals("timestamp lido como data", quando.getTime(), d.getDate("quando").getTime());
		assertEquals("data lida como timestamp", Date.valueOf("2024-03-10").getTime(), d.getTimestamp("dia").getTime());
		assertEquals("texto HH:mm lido como hora", Time.valueOf("08:30:00"), d.getTime("hora"));
		// The text `12,5` is read with a comma as the decimal separator, giving 12.5.
		assertEquals("virgula decimal", new BigDecimal("12.5"), d.getBigDecimal("preco"));

		rs = st.executeQuery("select ativo from t");
		rs.next();
		try {
			// The `BOOLEAN` column has no mapping, so construction itself throws; the message must
			// contain `[Tipo]: BOOLEAN`.
			new Dados(rs);
			fail("tipo sem mapeamento deve falhar");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("[Tipo]: BOOLEAN"));
		}
		c.close();

		assertEquals("Ana", new DadosCSV(new String[] { " Ana " }, new String[] { "nome" }).getString("nome"));
	}
}
