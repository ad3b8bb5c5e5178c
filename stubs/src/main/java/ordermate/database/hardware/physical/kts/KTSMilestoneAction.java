// Stand-in for the platform's milestone highlight styles: a flashing or a steady border.
package ordermate.database.hardware.physical.kts;

public enum KTSMilestoneAction {
    Flash, Steady
}
