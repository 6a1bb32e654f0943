package com.dorrotec.transfer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Classe para abrir arquivos. de properties
 * 
 */
public class AbreProperties {

	private Properties props = null;

	private InputStream iStream;

	private String pathArquivo;

	/**
	 * The file is opened here, so a missing path fails at construction with FileNotFoundException.
	 */
	public AbreProperties(String pathArquivo) throws FileNotFoundException {
		this.pathArquivo = pathArquivo;

		File file = new File(this.pathArquivo);

		iStream = new FileInputStream(file);
	}

	public AbreProperties(InputStream is) {
		iStream = is;

	}

	/**
	 * Builds a new Properties on each call and closes the stream after loading, so only the first
	 * load reads real data.
	 */
	public Properties getProperties() throws IOException {
		if (props != null)
			props = null;

		props = new Properties();

		props.load(iStream);
		iStream.close();

		return props;
	}

	/**
	 * Método usado para retornar o valor do parametro passado.
	 * 
	 * @param key String
	 * @return String null se não existir
	 */

	public String getValor(String key) {

		// Returns null both before getProperties has run and for absent keys.
		if (props != null && props.containsKey(key))
			return props.getProperty(key);
		else
			return null;
	}
}
