package com.cysarel.app.core.designsystem.generated.icons.coolicons

/** Receiver of this set's generated icon properties, one per file under icons/. */
public object Icons
