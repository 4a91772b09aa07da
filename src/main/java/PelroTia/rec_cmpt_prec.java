package PelroTia;

/* compteur precedent */
class rec_cmpt_prec
{
	int[] cmpt_prec;

	/* constructeur de compteur precedent */
	public rec_cmpt_prec(int nb_decim)
	{
		// Sized nb_decim+2 because stages are indexed from 1 up to nb_decim.
		cmpt_prec=new int[nb_decim+2];
		// initialisation
		for (int i=0; i<nb_decim+2; i++)
			cmpt_prec[i]=0;
	}

} // rec_cmpt_prec
