package com.quadarix.bobbleapp.activities;

import com.bobblekeyboard.camera.KeyboardCameraActivity;

/**
 * The keyboard's camera when the newer camera is switched off. It is the keyboard camera under
 * its older name, so both switches open the same screen.
 */
public class BobbleCameraActivity extends KeyboardCameraActivity {
}
