// Stand-in for the platform's KTS key commands, bound to keys by the printer's key commands.
// DocketN actions the Nth docket shown.
package ordermate.database.hardware.physical.kts;

public enum KTSCommand {
    Ok, Cancel, Up, Down, Left, Right, Hold, ViewHolds, ViewBumped, Configuration,
    SendToStart, SendToEnd, NextPage, PreviousPage,
    Docket1, Docket2, Docket3, Docket4, Docket5, Docket6, Docket7, Docket8, Docket9, Docket10
}
