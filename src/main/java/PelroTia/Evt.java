/*
 * Event at sample index n carrying its type and its InfoTrack; nb_pistes starts at 0 and
 * info_deltaf stays null until assigned.
 */
package PelroTia;

// évènement

class Evt {
    // index de l'instant
    public int n;
    public InfoTrack info_track;
    public int type_evt;
    public int nb_pistes=0;
    public InfoDeltaF info_deltaf;

    public Evt(int n_,
	       int type_evt_,
	       InfoTrack info_ok_) {
	n=n_;
	type_evt=type_evt_;
	info_track=info_ok_;
    }

}
