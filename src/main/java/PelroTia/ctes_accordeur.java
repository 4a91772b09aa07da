/*
 * Three int codes shared through this interface; value 1 is unassigned.
 */
package PelroTia;

interface ctes_accordeur
{
	static final int _UNKNOWN=0;
	static final int _DICTEE_2_NOTES_ASCENDANTES=2;
	static final int _DICTEE_2_NOTES_DESCENDANTES=3;
}
