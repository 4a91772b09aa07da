/*
 * Factories for raw Comparator instances that sort strings, Integers, Dates and several record
 * types by one field. Each factory returns a new anonymous comparator that casts both arguments,
 * so a list mixing element types throws ClassCastException during sorting. Numeric comparators
 * return exactly -1, 0 or 1 from explicit less and equal tests. Descending orders come either from
 * negating both values or from reversing the test. Among the record comparators, only
 * evt_increasing_n_Comparator breaks ties, using type_evt.
 */
package PelroTia;

import java.util.Comparator;
import java.util.Date;

public class MyComparators {
    /**
     * Orders by the first differing char code, then by length when one string is a prefix of the
     * other. "abc" vs "abd" gives 'c'-'d' = -1, and "ab" vs "abc" gives 2-3 = -1. These
     * subtractions cannot overflow, because char codes and lengths are small non-negative ints.
     */
    public static Comparator stringComparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
                String s1 = (String) o1;
                String s2 = (String) o2;
                int len1 = s1.length();
                int len2 = s2.length();
                int n = Math.min(len1, len2);
                char v1[] = s1.toCharArray();
                char v2[] = s2.toCharArray();
                int i = 0;
                // Only the common prefix length is scanned, so indexing never runs past the
                // shorter array.
                while (n-- != 0) {
                    char c1 = v1[i];
                    char c2 = v2[i];
                    if (c1 != c2)
                    {
                        return c1 - c2;
                    }
                    i++;
                }
                return len1 - len2;
            }
        };
    }
    
    /**
     * Negating poids turns the ascending test into a descending order: weights 5 and 2 become -5
     * and -2, so 5 sorts first.
     */
    public static Comparator InfoNote_decreasing_module_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	float val1=-((InfoNote) o1).poids;
            	float val2=-((InfoNote) o2).poids;
                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    /**
     * Same negation, but keyed on sum_mod_square_super_track rather than the sum_mod_square used
     * by the next factory.
     */
    public static Comparator InfoTrack_decreasing_better_sum_square_module_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	float val1=-((InfoTrack) o1).sum_mod_square_super_track;
            	float val2=-((InfoTrack) o2).sum_mod_square_super_track;
                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    public static Comparator InfoTrack_decreasing_sum_square_module_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	float val1=-((InfoTrack) o1).sum_mod_square;
            	float val2=-((InfoTrack) o2).sum_mod_square;
                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    /**
     * Arguments must be InfoTrack instances; orders by ascending n0_reel.
     */
    public static Comparator InfoOK_increasing_n0_reel_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	int val1=((InfoTrack) o1).n0_reel;
            	int val2=((InfoTrack) o2).n0_reel;
                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    public static Comparator InfoOK_increasing_better_f_reelle_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	float val1=((InfoTrack) o1).f_reelle_super_track;
            	float val2=((InfoTrack) o2).f_reelle_super_track;

                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    public static Comparator InfoDeltaF_increasing_delta_f_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	float val1=((InfoDeltaF) o1).delta_f;
            	float val2=((InfoDeltaF) o2).delta_f;

                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    /**
     * Descending without negation: the reversed test returns -1 when the first poids is larger.
     */
    public static Comparator InfoDeltaF_decreasing_poids_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	float val1=((InfoDeltaF) o1).poids;
            	float val2=((InfoDeltaF) o2).poids;

                return (val1>val2?-1:(val1==val2?0:1));
            }
        };
    }
    /**
     * Orders by n, and only when n is equal by type_evt. (n=4, type 2) precedes (n=4, type 3), and
     * both precede n=5.
     */
    public static Comparator evt_increasing_n_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	int val1=((Evt) o1).n;
            	int val2=((Evt) o2).n;

            	// Overwriting val1 and val2 lets the single return below serve both keys.
            	if (val1==val2) {
                	val1=((Evt) o1).type_evt;
                	val2=((Evt) o2).type_evt; 
            	} 

            	return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    public static Comparator InfoOK_n1_Comparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	int val1=((InfoTrack) o1).n1_reel;
            	int val2=((InfoTrack) o2).n1_reel;

                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

    /**
     * Explicit comparisons avoid val1-val2, which would overflow for Integer.MAX_VALUE against -1.
     */
    public static Comparator integerComparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	int val1=((Integer) o1).intValue();
            	int val2=((Integer) o2).intValue();

                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }


    /**
     * Compares millisecond timestamps from getTime, so two Date objects for the same instant
     * compare as 0.
     */
    public static Comparator dateComparator() {
        return new Comparator() {
            public int compare( Object o1, Object o2 ) {
            	long val1=((Date) o1).getTime();
            	long val2=((Date) o2).getTime();

                return (val1<val2?-1:(val1==val2?0:1));
            }
        };
    }

}
