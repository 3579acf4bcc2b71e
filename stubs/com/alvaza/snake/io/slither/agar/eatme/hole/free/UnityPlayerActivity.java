// Stand-in for Unity's player activity (the game's Unity activity base): a plain Activity; the engine's view is not rebuilt.
package com.alvaza.snake.io.slither.agar.eatme.hole.free;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
