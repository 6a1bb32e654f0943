/*
 * Builds a readable log of an SQL statement: set splits its text at each ? into pieces, replaceI
 * writes successive values after the first = of the next piece, and toString lists all pieces,
 * flagging a count mismatch.
 */
package com.dorrotec.transfer.util.conexao;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

class LogSQLStatement {
	
	private String str;
 
	private Vector<String> valores = new Vector<String>();

	private int posicao = 0;

	public void set(String sql) {

		Collections.addAll(valores,sql.split("\\?"));

	}

	public void replaceI(Object o) {

		str = valores.get(posicao);

		// For "UPDATE t SET a=?, b=?", replaceI(5) on the second piece turns ", b=" into "b=5"; a
		// piece without = is left unchanged.
		str = str.replaceAll(", ", "");

		if(o != null){

			str = str.replaceFirst("=","=" + o.toString());

			valores.set(posicao, str);

		}else 

		{

			str = str.replaceFirst("=","=null" );

			valores.set(posicao, str);

		}

		posicao++;

	}

	@Override
	public String toString () {

		str = "=== Colunas e Valores ===\n";

		if (posicao != valores.size())

			str += "Var posicao: " + posicao + " " + "Vector Size: " + valores.size();

		Iterator it = valores.iterator();

		while(it.hasNext()) {

			str += "\n" + it.next(); 

		}

		return str;

	}

}//End class LogSQLStatement
