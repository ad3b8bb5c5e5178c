/*
 * Gives summary building the dockets whose state is one of a given collection of states.
 */
package utils.ktsmate.summary;

import java.util.Collection;

import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.docket.KTSDocket;

public interface KTSDocketSource {
    public Collection<KTSDocket> getDockets(Collection<KTSDocketState> states);
}
