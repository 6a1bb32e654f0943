/*
 * Reads a vacuum log and reports whether its run finished, by checking the second-to-last line.
 */
package com.dorrotec.transfer.client_infra.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class VerificaVAccum {
	
	public static void main(String[] args) {
		String arquivo = "C:\\vacuum.log";
		VerificaVAccum serv = new VerificaVAccum();
		System.out.println(serv.verificaSeVaccumFinalizou(arquivo));
	}

	/**
	 * Lines are joined with # and split again; split drops trailing empty strings, so a file
	 * ending in "Execucao Finalizada, ", "12:00" and a blank line still yields "12:00" as the last
	 * element. A match returns those two lines joined by a space; a missing file or a log of fewer
	 * than two lines throws into the catch, and the default message is returned.
	 */
	public  String verificaSeVaccumFinalizou(String ArquivoLog) {
		String retorno = new String();
		String linhas[] = {};
		
		retorno = "A execucao do Vaccum nao chegou ao fim.";

		try {
			
			File file = new File(ArquivoLog);
			FileInputStream stream = new FileInputStream(file);
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(streamReader);			
			
			String linha = null;
			String arquivo = new String();
			
			while ((linha = reader.readLine()) != null) {				
					arquivo = arquivo+linha+"#";				
			}
			reader.close();
			
			linhas = arquivo.split("#");
						
			if("Execucao Finalizada, ".equals(linhas[linhas.length-2])) {
				retorno = linhas[linhas.length-2]+" "+linhas[linhas.length-1];
				
			} else {
				retorno = "A execucao do Vaccum nao chegou ao fim.";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return retorno;
	}
	
}
