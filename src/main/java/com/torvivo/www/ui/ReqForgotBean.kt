package com.torvivo.www.ui

// 忘记密码请求参数
class ReqForgotBean(
    var OrgId: String,
    var Password: String,
    var PasswordConfirm: String,
    var Phone: String,
    var ValidCode: String,
)
