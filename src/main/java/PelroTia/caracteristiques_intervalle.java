/*
 * Settings for interval exercises, edited by choix_intervalles: one allowed flag per interval,
 * direction flags, a start-on-fundamental flag and a note count, 2 by default.
 */
package PelroTia;

/////////////////////////////////////////////////////////////////////////////////////
// choix d'intervalles de notes
/////////////////////////////////////////////////////////////////////////////////////

class caracteristiques_intervalle
{
	public boolean [] intervalles=null;
	public boolean ascendant=true,descendant=false,dune_note_a_la_suivante=true,begin_at_0=true;
	int nb_notes=2;
	
	public caracteristiques_intervalle()
	{}
	
}
