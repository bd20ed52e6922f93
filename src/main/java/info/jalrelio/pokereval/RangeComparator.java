/*
 * Orders hand-class strings such as TT or A5s and compresses sorted lists into spans. compare
 * ranks two pairs by their rank, and two hands sharing a first card by their second card. Any
 * other two strings, such as AKs and KQs, compare equal. The static helpers join runs of
 * consecutive ranks and turn a run that reaches its top into a plus form.
 */
package info.jalrelio.pokereval;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RangeComparator implements Comparator {
    /**
     * Reads the second rank of a plain hand, or of the last hand in a span. For A2s-A5s the dash
     * is at index 3, so the rank is read from index 5, which gives the 5.
     */
    private static int rankIndex(String s) {
        int idx = s.indexOf("-") >= 0 ? s.indexOf("-") + 2 : 1;
        return "23456789TJQKA".indexOf(s.charAt(idx));
    }
    public static List formatAcePlus(List l) {
        List ret;
        if (l.size() == 0) {
            ret = l;
        } else {
            ret = mergeConsecutive(l);
            String last = (String) ret.get(ret.size() - 1);
            // For pairs, TT through AA merge into TT-AA. Index 3 of that span is A, so it becomes
            // TT+.
            if (isSpan(last) && last.charAt(3) == 'A') {
                ret.set(ret.size() - 1, last.substring(0, 2) + "+");
            }
        }
        return ret;
    }
    public static List formatPlus(List l) {
        List ret;
        if (l.size() == 0) {
            ret = l;
        } else {
            ret = mergeConsecutive(l);
            String last = (String) ret.get(ret.size() - 1);
            // A span whose top hand has a second rank just one below its first, as in K9s-KQs,
            // becomes K9s+.
            if (isSpan(last) && "23456789TJQKA".indexOf(last.charAt(4)) == "23456789TJQKA".indexOf(last.charAt(5)) + 1) {
                ret.set(ret.size() - 1, last.substring(0, 3) + "+");
            }
        }
        return ret;
    }
    private static boolean isSpan(String s) {
        return (s.indexOf("-") >= 0);
    }
    private static List mergeConsecutive(List l) {
        List ret = l;
        if (l.size() > 1) {
            ret = new ArrayList();
            ret.add(l.get(0));
            // The input must be sorted ascending and, since only the second rank is checked,
            // should hold a single group. Example: A2s, A3s, A4s, A7s gives A2s-A4s and A7s.
            for (String s : (String[]) l.subList(1, l.size()).toArray(new String[l.size() - 1])) {
                String buffer = (String) ret.get(ret.size() - 1);
                if (rankIndex(buffer) == rankIndex(s) - 1) {
                    int end = isSpan(buffer) ? buffer.lastIndexOf("-") : buffer.length();
                    ret.set(ret.size() - 1, buffer.substring(0, end) + "-" + s);
                } else {
                    ret.add(s);
                }
            }
        }
        return ret;
    }
    @Override
    public final int compare(Object r1, Object r2) {
        int c1;
        int c2;
        final int ret;
        String s1 = (String) r1;
        String s2 = (String) r2;
        if (s1.charAt(0) == s1.charAt(1) && s2.charAt(0) == s2.charAt(1)) {
            c1 = "23456789TJQKA".indexOf(s1.charAt(0));
            c2 = "23456789TJQKA".indexOf(s2.charAt(0));
        } else if (s1.charAt(0) == s2.charAt(0)) {
            c1 = "23456789TJQKA".indexOf(s1.charAt(1));
            c2 = "23456789TJQKA".indexOf(s2.charAt(1));
        } else {
            c1 = c2 = 0;
        }
        if (c1 < c2) {
            ret = -1;
        } else if (c1 == c2) {
            ret = 0;
        } else {
            ret = 1;
        }
        return ret;

    }
}
