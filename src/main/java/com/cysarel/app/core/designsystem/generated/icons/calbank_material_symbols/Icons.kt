package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols

/** Receiver of this set's generated icon properties, one per file under icons/. */
public object Icons
