package pt.dorririx.biip

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import pt.dorririx.biip.onboarding.OnboardingActivity

/** Job A1 on a fresh install; also the README's start command (prints the screen it settles on and writes a PNG). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Before
    fun server() = Stub.start()

    @Test
    fun freshInstallOpensOnboarding() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val screen = Ui.next(splash)
        println("Screen: ${screen.javaClass.simpleName} -> ${Ui.screenshot(screen, "start")}")
        assertEquals(OnboardingActivity::class.java, screen.javaClass)
    }
}
