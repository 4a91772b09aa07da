package PelroTia;

/**
 * Plain holder; the default constructor leaves the strings null and the numbers zero.
 */
class note_detaillee
{

	int note_modulo_octave;
	int octave;
	float decalage_en_demi_ton;
	String nom_note_modulo_octave,nom_note_global;
	float frequence_note;


	/* constructeur par defaut */
	public note_detaillee()
	{
	} // constructeur par defaut
} // note_detaillee
