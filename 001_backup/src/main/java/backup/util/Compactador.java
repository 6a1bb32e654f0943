package backup.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The streams, buffer and entry are kept as fields and reused by every call, so one instance must
 * not zip two directories at the same time.
 */
public class Compactador {
	private static final int TAMANHO_BUFFER = 2048; // 2kb

	private int bytesLidos;
	
	private byte[] dados = new byte[TAMANHO_BUFFER];
	
	private BufferedInputStream origem = null;
	
	private FileInputStream streamDeEntrada = null;
	
	private FileOutputStream destino = null;
	
	private ZipOutputStream saida = null;
	
	private ZipEntry entry = null;

	/**
	 * Entry names begin with the root directory's own name. For root "a" holding "x.txt", the
	 * entry is "a" + File.separator + "x.txt". Errors are printed, not thrown, and false is
	 * returned; the streams are closed either way.
	 */
	public boolean compactar(File diretorio,File zipSaida) {
		try {
			// cria objeto para armazenar o arquivo zipado
			destino = new FileOutputStream(zipSaida);
			saida = new ZipOutputStream(new BufferedOutputStream(destino));
			// chama a função para adicionar arquivos ao zip
			adicionaArquivos(diretorio.getName() + File.separator, diretorio);
			// fecha o stream de saida
			saida.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (origem != null) origem.close();
				if (saida != null) saida.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void adicionaArquivos(String dirInterno, File file) throws Exception {
		// cria objeto para ler os diretorios e arquivos contidos no diretorio
		// passado em parametro
		File[] listagem = file.listFiles();
		// Subdirectories recurse with their name added to the prefix, so the zip keeps the tree
		// below the root.
		for (File arquivo : listagem) {
			// se for diretorio, chama novamente a função para adicionar os
			// diretorios
			if (!arquivo.isDirectory()) {
				// escreve nome do arquivo no stream de saida
				System.out.println("Zip: " + dirInterno + arquivo.getName());
				streamDeEntrada = new FileInputStream(arquivo);
				origem = new BufferedInputStream(streamDeEntrada,
						TAMANHO_BUFFER);
				entry = new ZipEntry(dirInterno + arquivo.getName());
				saida.putNextEntry(entry);
				// Only bytesLidos bytes are written, because the last read can fill just part of
				// the buffer.
				while ((bytesLidos = origem.read(dados, 0, TAMANHO_BUFFER)) != -1) {
					saida.write(dados, 0, bytesLidos);
				} 
				origem.close();
			} else {
				// chama a função passando o novo diretorio de origem a ser
				// zipado
				adicionaArquivos(dirInterno + arquivo.getName()
						+ File.separator, arquivo);
			}
		}
	}

	public static void main(String[] args) {
		Compactador compactador = new Compactador();
		compactador.compactar(new File("d:/testes/a"), new File("d:/testes/abbbb.zip"));
	}
}
