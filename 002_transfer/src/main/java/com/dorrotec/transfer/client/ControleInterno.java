/*
 * Opens a Conexao from the LOGIN, SENHA, URL and DRIVER properties of the given file and keeps it
 * in the package-visible con field; failures propagate to the caller.
 */
package com.dorrotec.transfer.client;

import com.dorrotec.transfer.util.AbreProperties;
import com.dorrotec.transfer.util.conexao.Conexao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

public class ControleInterno {
	Conexao con = null;
	public ControleInterno(String arquivo) throws IOException, ClassNotFoundException, SQLException{
		Properties props = new AbreProperties(arquivo).getProperties();
		con = new Conexao(props.getProperty("LOGIN"), props.getProperty("SENHA"), props.getProperty("URL"), props.getProperty("DRIVER"));
	}
}
