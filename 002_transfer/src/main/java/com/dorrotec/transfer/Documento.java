/*
 * Serializable value with a public name and description; toString prints both, and only the
 * description has a setter.
 */
package com.dorrotec.transfer;

import java.io.Serializable;

public class Documento implements Serializable{
   
	public String nome;
	public String descricao;
	
	public String toString(){
		return "Nome: "+nome+", descricao= "+descricao;
	}
	public Documento(String nome, String descricao){
		this.nome=nome;
		this.descricao=descricao;
	}
	public void setDescricao(String desc){
		this.descricao = desc;
	}
}
