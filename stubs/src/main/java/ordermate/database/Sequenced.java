// Stand-in for the platform's sequenced rows: rows listed in the order of their sequence number.
package ordermate.database;

import java.io.Serializable;
import java.util.Comparator;

public interface Sequenced {

    int getSequence();

    class SequenceComparator implements Comparator<Sequenced>, Serializable {

        private static final SequenceComparator INST = new SequenceComparator();

        public static SequenceComparator getInst() {
            return INST;
        }

        public int compare(Sequenced o1, Sequenced o2) {
            return Integer.compare(o1.getSequence(), o2.getSequence());
        }
    }
}
