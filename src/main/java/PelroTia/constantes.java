package PelroTia;

interface constantes
{
	static final boolean debug = false;

	/* Pour determiner s'il s'agit d'un debut ou d'une fin de note */
	static final int FIN_NOTE=1;
	static final int DEB_NOTE=2;
	static final int size_lut_sin_cos=2048;
	static final int SHIFT_CMPT_TEMPS=15;
	/**
	 * Time counters are fixed point with 15 fractional bits, so one LUT step equals 32768 counter
	 * units.
	 */
	static final int COEFF_CMPT_TEMPS=1<<SHIFT_CMPT_TEMPS;
	/**
	 * Wraps the counter after one LUT turn: 32768*2048-1 = 2^26-1, keeping the integer index in
	 * 0..2047.
	 */
	static final int MASK_CMPT_TEMPS=COEFF_CMPT_TEMPS*size_lut_sin_cos-1;

	static final int NPol=4;
	static final int NB_DECIM_MAX = 10;

	/* Raison d'un arret pour un ou plusieurs polypes */
	static final int Mask_SeuilMod2 = 1;
	static final int Mask_SeuilF = 2;
	static final int Mask_SeuilDeltaF = 4;
	static final int Mask_SeuilF_MOINS_FINI = 8;
	static final int Mask_TEMPS_MAXI_DEPASSE = 16;
	static final int Mask_NOT_IN_INTERVAL = 32;

	static final int BIG_ENDIAN=0;
	static final int LOW_ENDIAN=1;
	static final int FORMAT_ENDIAN=2;

	static final int NB_POIDS_RELATIFS=2; /* nombre de poids relatifs */
	static final float SEUIL_RELATIF_POIDS_DELTAF=0.0002f; /* seuil relatif du poids de la deviation en frequence */
}
