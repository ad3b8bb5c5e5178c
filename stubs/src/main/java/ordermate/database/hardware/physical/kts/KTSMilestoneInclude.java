// Stand-in for the platform's choice of docket time that a milestone measures.
package ordermate.database.hardware.physical.kts;

public enum KTSMilestoneInclude {
    LiveOnly, HoldOnly, TotalTime
}
