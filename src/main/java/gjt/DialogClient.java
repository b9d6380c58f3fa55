package gjt;

import java.awt.Dialog;

//-----------------------------------------------------------------------------
// interface -- DialogClient
//
// Purpose: Told when a GJTDialog is dismissed
//-----------------------------------------------------------------------------
public interface DialogClient {
  void dialogDismissed(Dialog d);
}
