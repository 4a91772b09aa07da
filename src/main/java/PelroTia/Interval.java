/*
 * Data holder for the span n0..n1 with its event type, its notes and its tracks.
 */
package PelroTia;

class Interval 
{


  // nombre de notes jouées
    public int nb_pistes;
    public InfoNote[] notes;
    public int type_evt;
    public int n0;
    public int n1;

    public InfoTrack[] tab_infos_tracks;

    public Interval() {}
}
