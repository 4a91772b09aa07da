package PelroTia;

class InfoTrack{
    // instant (en décimé)
    int n0_ok_decim;
    int nb_ok_decim;
    float sum_w_inst;
    // somme M*M
    float sum_mod_square;
    float f_reelle;

    MemoireClcDetect mem;

    //
    // flags de position par rapport à des tracks ou des super tracks
    //
    int n0_reel;
    int n1_reel;
    boolean is_a_super_track;
    int numero_super_track;

    int nb_tracks_in_super_track;
    int n0_reel_super_track;
    int n1_reel_super_track;
    float f_reelle_super_track;
    float sum_mod_square_super_track;
    float max_mod_square_super_track;
    //
    // qualité de la super piste
    //
    public float mean_mod_square_super_track;
    public float mean_mod_square_relative_super_track;

    public float f_ajustee;
    public boolean can_be_used;
    public int num_evt;
    // le numéro de piste de cet évt
    public int num_simultaneous_track;
    public boolean tmp_ok;
    public float mean_mod_square;
    public float max_mod_square_relative_super_track;


    /**
     * ClcDetect passes the sum of w·|z|² as w_moy_ and the sum of |z|² as mod_square_.
     */
    public InfoTrack(int n0_OK_,
		     int nb_ok_,
		     float w_moy_,
		     float mod_square_,
		     MemoireClcDetect mem_ 
		     ) 
    {
	n0_ok_decim=n0_OK_;
	nb_ok_decim=nb_ok_;
	// nb_ok_decim must be non-zero. A float division by 0 gives Infinity or NaN, not an exception.
	mean_mod_square=mod_square_/nb_ok_decim;
	mem=mem_;

	// sommes ramenées à l'échelle non décimée
	sum_w_inst = w_moy_*mem.info_detection.coeff_decimation;
	sum_mod_square = mod_square_*
	    mem.info_detection.coeff_decimation;
    }
}
