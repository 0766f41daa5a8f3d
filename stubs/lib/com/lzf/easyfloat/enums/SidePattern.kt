// Stand-in for the unserved EasyFloat library (com.lzf.easyfloat): where a floating view settles after
// it is dragged. RESULT_HORIZONTAL moves it to the nearer of the left and right edges.
package com.lzf.easyfloat.enums

enum class SidePattern { RESULT_HORIZONTAL }
