// Stand-in for the platform's layouts of modifier lines: one line per modifier type, per option
// group, or per modifier.
package ordermate.database.hardware.physical.kts;

public enum KTSModLines {
    PerType, PerGroup, PerMod
}
