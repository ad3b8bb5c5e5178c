// Stand-in for the platform's docket queue states. The constant names are written to disk and
// hashed into the RMI stub, so they stay as they are.
package ordermate.database.hardware.physical.kts;

public enum KTSDocketState {
    Live, Hold, Bump
}
