package pt.dorririx.biip.common

import java.time.LocalTime

// Stores text and time
data class TimeDescriptor (val localTime:LocalTime, val interval:String)
