/*
 * Maps a module error type to a fixed GSDKError code.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.base.GSDKError

// 模块错误类型与 GSDK 错误码一一对应，其余类型使用备用码
public fun toGsdkError(type: Int, message: String?, additionalInfo: String): GSDKError {
  // E.g. type 103 gives -400009, and an unlisted type such as 6 gives -409999.
  val code = when (type) {
    -1 -> -403001
    1 -> -400001
    2 -> -400002
    3 -> -400003
    4 -> -400004
    5 -> -400005
    100 -> -400006
    101 -> -400007
    102 -> -400008
    103 -> -400009
    104 -> -400010
    105 -> -400011
    106 -> -400012
    107 -> -400013
    else -> -409999
  }
  // A null message becomes "failed", and the original type is kept beside the mapped code.
  return GSDKError(code, message ?: "failed", type, message ?: "failed", additionalInfo)
}
