/*
 * Interface holding only two distinct positive int codes for clefs.
 */
package PelroTia;

interface ctes_notes
{
	static final int CLE_DE_SOL=1;
	static final int CLE_DE_FA=2;
}
