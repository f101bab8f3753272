// Stands in for the Fragmentation library (me.yokeyword.fragmentation), which Maven Central does
// not serve: only the members the app calls, written from its callers, on androidx's FragmentManager.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Hosts a stack of fragments in one container. Every fragment of the stack, the root too, has a
 * back stack entry named after its class, so getBackStackEntryCount() is the stack's size.
 */
public class SupportActivity extends AppCompatActivity {
    /** The container given to loadRootFragment; start() adds there. */
    int containerId;

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    /** Puts the root of the stack in the container; a root restored with the activity stays as it is. */
    public void loadRootFragment(int containerId, SupportFragment root) {
        this.containerId = containerId;
        if (root.isAdded()) return;
        String name = root.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, root, name)
                .addToBackStack(name)
                .commit();
    }

    /** Pushes the fragment over the top one, which is hidden until the new one is popped. */
    public void start(SupportFragment to) {
        start(to, getSupportFragmentManager().findFragmentById(containerId));
    }

    /** Reordering lets a pop enqueued just before (startWithPop) run in one batch with this. */
    void start(SupportFragment to, Fragment covered) {
        String name = to.getClass().getName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true).add(containerId, to, name);
        if (covered != null) ft.hide(covered);
        ft.addToBackStack(name).commit();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * The top fragment (its visible children first) may take the back press; otherwise the top
     * is popped, and the last one closes the activity.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(containerId);
        if (top instanceof SupportFragment && ((SupportFragment) top).dispatchBackPressed()) return;
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
