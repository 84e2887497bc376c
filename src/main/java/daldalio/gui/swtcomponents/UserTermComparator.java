/*
 * Orders terms alphabetically by phrase, ignoring case; both arguments must be Term objects or the
 * casts throw ClassCastException.
 */
package daldalio.gui.swtcomponents;

import java.util.Comparator;

import daldalio.objects.Term;

class UserTermComparator implements Comparator {

    public int compare(Object t1o, Object t2o) {
        Term t1 = (Term) t1o;
        Term t2 = (Term) t2o;

        return t1.getPhrase().compareToIgnoreCase(t2.getPhrase());
    }
}
