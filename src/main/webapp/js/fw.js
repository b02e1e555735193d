/*
 * 页面的公用脚本（页面以 <%@ include file="/jsp/framework/head.jspf" %> 引入，fw.ctx 为上下文路径）。
 *   fw.call('bean.method', {KEY: 值}, function (result) {...})  以 JSON 调用服务 bean.method(IDTO)，值保持其类型（数字为数字）
 *   fw.submit(form, 'bean.method', function (result) {...})     以表单（可含文件域 savefile）调用服务
 *   出错（{flag:'-1', message}、HTTP 错误）时以 fw.error(message) 提示：写入页面的 #fw-msg，没有时 alert；回调不执行
 *   fw.table(element或id, rows, [['KEY', '列名'], ...])         把行（对象数组）显示为表格，返回表格
 *   fw.des(text)                                                  以会话的 des_key（页面写入 fw.desKey）DES 加密为十六进制串；空串仍为空串
 */
var fw = {
    ctx: '',
    desKey: '',
    call: function (service, params, callback) {
        fw.post(service, JSON.stringify(params || {}), 'application/json', callback);
    },
    submit: function (form, service, callback) {
        fw.post(service, new FormData(form), null, callback);
    },
    post: function (service, body, contentType, callback) {
        var xhr = new XMLHttpRequest();
        xhr.open('POST', fw.ctx + '/framework/web/json.do?service=' + encodeURIComponent(service));
        if (contentType) xhr.setRequestHeader('Content-Type', contentType);
        xhr.onload = function () {
            var r = null;
            try { r = JSON.parse(xhr.responseText); } catch (e) { }
            if (xhr.status != 200) return fw.error('请求失败（' + xhr.status + '）');
            if (r && r.flag == '-1') return fw.error(r.message);
            if (callback) callback(r);
        };
        xhr.onerror = function () { fw.error('无法连接服务器'); };
        xhr.send(body);
    },
    error: function (message) {
        var el = document.getElementById('fw-msg');
        if (el) el.textContent = message; else alert(message);
    },
    table: function (el, rows, cols) {
        if (typeof el == 'string') el = document.getElementById(el);
        var t = document.createElement('table'), tr = t.insertRow();
        t.border = 1;
        cols.forEach(function (c) { tr.appendChild(document.createElement('th')).textContent = c[1]; });
        (rows || []).forEach(function (row) {
            var r = t.insertRow();
            cols.forEach(function (c) { r.insertCell().textContent = row[c[0]] == null ? '' : row[c[0]]; });
        });
        el.innerHTML = '';
        el.appendChild(t);
        return t;
    },
    des: function (text) {
        return text === '' ? '' : CryptoJS.DES.encrypt(text, CryptoJS.enc.Utf8.parse(fw.desKey),
            {mode: CryptoJS.mode.ECB, padding: CryptoJS.pad.Pkcs7}).ciphertext.toString();
    }
};
