/*
 * One source subfolder under URLOrig, and whether it gets its own subfolder when moved.
 */
package entidades;

public class Diretorio {
	private String nome;
	private boolean criarDir;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public boolean isCriarDir() {
		return criarDir;
	}

	public void setCriarDir(boolean criarDir) {
		this.criarDir = criarDir;
	}
}
