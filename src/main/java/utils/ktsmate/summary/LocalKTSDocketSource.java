/*
 * Collects dockets from the local list controller by asking for each requested state in turn and
 * appending the results. The output follows the order of the states, and a state listed twice
 * contributes its dockets twice.
 */
package utils.ktsmate.summary;

import java.util.ArrayList;
import java.util.Collection;

import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;

public class LocalKTSDocketSource implements KTSDocketSource {

  @Override
  public Collection<KTSDocket> getDockets(Collection<KTSDocketState> states) {
    Collection<KTSDocket> dockets = new ArrayList<>();
    for (KTSDocketState state : states) {
      dockets.addAll(KTSMate.getListController().getDocketList(state));
    }
    return dockets;
  }

}
