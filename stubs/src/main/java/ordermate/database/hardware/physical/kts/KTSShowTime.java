// Stand-in for the platform's docket header timer modes: elapsed and total time apart, one
// combined timer, or the elapsed time alone.
package ordermate.database.hardware.physical.kts;

public enum KTSShowTime {
    Separated, Combined, Elapsed
}
