/*
 * Record of a note's frequency and weight, with union and intersection index bounds.
 */
package PelroTia;

class InfoNote {
    public float frequences;
    public float poids;

    // union
    public int n0_union;
    public int n1_union;
    // intersection
    public int n0_intersection;
    public int n1_intersection;

    public InfoNote () {}
}
