/*
 * Filter memories for the real and imaginary parts, one slot per decimation stage. The stage index
 * starts at 1, and every slot starts at zero.
 */
package PelroTia;

class rec_re_im_2
{
	float re_n_1[];
	float re_n_2[];
	float im_n_1[];
	float im_n_2[];

	public rec_re_im_2 (int nb_decim)
	{
		re_n_1=new float[nb_decim+2];
		re_n_2=new float[nb_decim+2];
		im_n_1=new float[nb_decim+2];
		im_n_2=new float[nb_decim+2];

		// initialisation
		for (int i=0; i<nb_decim+2; i++)
		{
			re_n_1[i]=0;
			re_n_2[i]=0;
			im_n_1[i]=0;
			im_n_2[i]=0;
		}
	}
}
