package com.dorrotec.transfer.util;

import com.dorrotec.transfer.entity.ModeloXml;
import com.dorrotec.transfer.util.dados.DadosGerais;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.zip.CRC32;

/**
 * Helpers shared by the transfer client and the infrastructure monitor.
 */
public class Util {

	/**
	 * Serializa a linha (writeObject) e devolve os bytes em Base64.
	 */
	public static String DadosToByte(DadosGerais dados) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(bytes);
		os.writeObject(dados);
		os.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * Nome do arquivo -> CRC32 do conteudo, para cada arquivo da pasta.
	 */
	public static Hashtable<String, Long> buscaArquivosCRC(File dir, Hashtable<String, Long> h) throws IOException {
		File[] arquivos = dir.listFiles();
		for (int i = 0; arquivos != null && i < arquivos.length; i++) {
			if (arquivos[i].isFile()) {
				CRC32 crc = new CRC32();
				crc.update(Files.readAllBytes(arquivos[i].toPath()));
				h.put(arquivos[i].getName(), Long.valueOf(crc.getValue()));
			}
		}
		return h;
	}

	/**
	 * Nome do arquivo -> conteudo, para cada arquivo da pasta.
	 */
	public static Hashtable<String, String> carregaArquivos(File dir, Hashtable<String, String> h) {
		File[] arquivos = dir.listFiles();
		for (int i = 0; arquivos != null && i < arquivos.length; i++) {
			if (arquivos[i].isFile()) {
				try {
					h.put(arquivos[i].getName(), new String(Files.readAllBytes(arquivos[i].toPath())));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return h;
	}

	/**
	 * O servico esta na hora quando: frequencia (minutos) vazia ou passou ao menos esse tempo
	 * desde a ultima execucao; e, com horaInicial e horaFinal ("HH:mm") informadas, a hora atual
	 * esta entre elas.
	 */
	public static boolean comparaFrequencia(Timestamp atual, Timestamp ultima, ModeloXml servico, LoggerMan logger) {
		String frequencia = servico.getFrequencia();
		if (frequencia != null && !frequencia.trim().equals("")
				&& atual.getTime() - ultima.getTime() < Long.parseLong(frequencia.trim()) * 60000) {
			return false;
		}
		String inicio = servico.getHoraInicial();
		String fim = servico.getHoraFinal();
		if (inicio != null && !inicio.trim().equals("") && fim != null && !fim.trim().equals("")) {
			Calendar c = Calendar.getInstance();
			c.setTime(atual);
			int agora = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
			if (agora < minutos(inicio) || agora > minutos(fim)) {
				logger.getLog().info("Fora do horario " + inicio + " - " + fim + ": " + servico.getNome());
				return false;
			}
		}
		return true;
	}

	private static int minutos(String hora) {
		String[] s = hora.trim().split(":");
		return Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1]);
	}
}
